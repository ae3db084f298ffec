/*
 * Boots a desktop application. main builds the shared listener and database link in SessionData,
 * picks a locale and server port from the first argument, and detects the operating system. It
 * then starts a bundled MySQL server process, connects to it, and constructs Coupon, which applies
 * a skin and shows a login window. makeGUI builds the main window from SessionData.study, messages
 * and linkToDatabase, so main's setup must already have run. Every menu item and toolbar button
 * hands its action command to the one SessionData.couponListener, and closing the main window
 * closes the database before the JVM exits.
 */
package coupon;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * Главный класс приложения
 */

class Coupon {

    /**
     * Fills the middle grid row of the main window. It is null until makeGUI runs.
     */
    TabbedPanel swingTabbedPanel;
    /**
     * Built in makeGUI and also published as SessionData.mainFrame once it is visible.
     */
    MinSizeFrame mainFrame;
    /**
     * Occupies the bottom grid row and is set to the status "Default" as soon as it is built.
     */
    StatusBarPanel statusBarPanel;

    /**
     * Applies the theme pack named by theme, which main passes as "aquathemepack.zip". It then
     * shows the login window and stores this instance in SessionData.coupon.
     */
    public Coupon(String theme) {
        // Any failure while loading or installing the skin is swallowed, so startup goes on with
        // whatever look and feel is already active.
        try {
            Skin theSkinToUse = SkinLookAndFeel.loadThemePack(theme);
            SkinLookAndFeel.setSkin(theSkinToUse);
            UIManager.setLookAndFeel(new SkinLookAndFeel());
        } catch (Exception e) {
        }

        LoginFrame loginFrame = new LoginFrame();
        loginFrame.pack();
        loginFrame.setVisible(true);

        // Stored only after the login window has been made visible.
        SessionData.coupon = this;
    }

    /**
     * Метод создаёт главное окно приложения
     */
    public void makeGUI() {
        // Only the title shows "Default" for an empty study; SessionData.study itself keeps the
        // empty string that main gives it.
        String s = SessionData.study;
        if (s.equals("")) {
            s = "Default";
        }

        // The title joins the localized product string, the database location, and the localized
        // current-study text. For a fresh session it ends with that text followed directly by
        // "Default".
        mainFrame = new MinSizeFrame(SessionData.messages.getString("RDSCouponManagerVer10") + " "
                + SessionData.linkToDatabase.getLocation() + ", "
                + SessionData.messages.getString("CurrentStudy") + s);

        mainFrame.setJMenuBar(makeMenuBar());

        JToolBar toolBar = new JToolBar("Still draggable");
        addButtons(toolBar);
        mainFrame.getContentPane().add(toolBar, BorderLayout.PAGE_START);


        swingTabbedPanel = new TabbedPanel();

        mainFrame.getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();


        // Zero weights and no fill keep the toolbar at its preferred size, pinned to the left edge
        // of row 0.
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;

        // Adding the toolbar again under GridBag constraints places it in row 0 of the new layout.
        mainFrame.getContentPane().add(toolBar, c);

        // Weights of 1.0 in both directions give the tabbed panel in row 1 all the extra space
        // when the window grows.
        c.gridy++;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        mainFrame.getContentPane().add(swingTabbedPanel, c);

        // weightx stays 1.0 from the previous row, so the status bar in row 2 stretches across the
        // width. weighty 0 keeps it from growing in height.
        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0.0;
        statusBarPanel = new StatusBarPanel();
        mainFrame.getContentPane().add(statusBarPanel, c);
        statusBarPanel.updateStatus("Default");

        /*Закрытие базы данных и выход при закрытии окна*/
        mainFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // The database is closed through the shared listener before System.exit, because
                // nothing after exit runs.
                SessionData.couponListener.closeDatabase();
                System.exit(0);
            }
        });

        mainFrame.pack();
        mainFrame.setMinimumSize(800, 600);
        /*Проверка размера экрана*/
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension scrnsize = toolkit.getScreenSize();
        // A screen 1024 pixels wide or narrower gets a maximized window. For example, 1024x768 is
        // maximized, while 1920x1080 gets a fixed 800 by 768 window.
        if (scrnsize.width <= 1024) {
            mainFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
        } else {
            mainFrame.setSize(800, 768);
        }
        // Passing null centres the window on the screen. This matters only when it is not
        // maximized.
        mainFrame.setLocationRelativeTo(null);
        mainFrame.setVisible(true);
        // Published only after the window is shown, so SessionData.mainFrame stays unset while
        // makeGUI is still building it.
        SessionData.mainFrame = mainFrame;
    }

    /**
     * Метод создаёт меню-бар
     */
    public JMenuBar makeMenuBar() {

        //Create menu bar
        JMenuBar menuBar = new JMenuBar();

        //Create file menu and add on menu bar
        JMenu fileMenu = new JMenu(SessionData.messages.getString("File"));
        menuBar.add(fileMenu);

        //Add items on file menu
        JMenuItem newItem = new JMenuItem(SessionData.messages.getString("NewStudy"));
        // The listener sees the fixed action command, not the localized label, so labels vary by
        // locale while commands do not. The Open item sends "Switch", the same command as the Open
        // toolbar button.
        newItem.setActionCommand("NewStudy");
        newItem.addActionListener(SessionData.couponListener);
        fileMenu.add(newItem);

        JMenuItem switchItem = new JMenuItem(SessionData.messages.getString("Open"));
        switchItem.setActionCommand("Switch");
        switchItem.addActionListener(SessionData.couponListener);
        fileMenu.add(switchItem);

        JMenuItem trashItem = new JMenuItem(SessionData.messages.getString("Trash"));
        trashItem.setActionCommand("Trash");
        trashItem.addActionListener(SessionData.couponListener);
        fileMenu.add(trashItem);

        JMenuItem exitItem = new JMenuItem(SessionData.messages.getString("Exit"));
        exitItem.setActionCommand("Exit");
        exitItem.addActionListener(SessionData.couponListener);
        fileMenu.add(exitItem);

        //Create edit menu and add on menu bar
        JMenu editMenu = new JMenu(SessionData.messages.getString("Edit"));
        menuBar.add(editMenu);

        //Add items on edit menu
        JMenuItem settingsItem = new JMenuItem(SessionData.messages.getString("Settings"));
        // Settings is the only item in the Edit menu.
        settingsItem.setActionCommand("Settings");
        settingsItem.addActionListener(SessionData.couponListener);
        editMenu.add(settingsItem);

        //Create tools menu and add on menu bar
        JMenu toolsMenu = new JMenu(SessionData.messages.getString("Tools"));
        menuBar.add(toolsMenu);

        //Add items on tools menu
        JMenuItem exportItem = new JMenuItem(SessionData.messages.getString("Export"));
        // Export, Videos, Backup, Restore and Console in this menu use the same commands as the
        // matching toolbar buttons, so both routes reach the same handling.
        exportItem.setActionCommand("Export");
        exportItem.addActionListener(SessionData.couponListener);
        toolsMenu.add(exportItem);

        JMenuItem videosItem = new JMenuItem(SessionData.messages.getString("Videos"));
        videosItem.setActionCommand("Videos");
        videosItem.addActionListener(SessionData.couponListener);
        toolsMenu.add(videosItem);

        JMenuItem backupItem = new JMenuItem(SessionData.messages.getString("Backup"));
        backupItem.setActionCommand("Backup");
        backupItem.addActionListener(SessionData.couponListener);
        toolsMenu.add(backupItem);

        JMenuItem restoreItem = new JMenuItem(SessionData.messages.getString("Restore"));
        restoreItem.setActionCommand("Restore");
        restoreItem.addActionListener(SessionData.couponListener);
        toolsMenu.add(restoreItem);

        JMenuItem consoleItem = new JMenuItem(SessionData.messages.getString("Console"));
        consoleItem.setActionCommand("Console");
        consoleItem.addActionListener(SessionData.couponListener);
        toolsMenu.add(consoleItem);

        // File holds New, Open, Trash and Exit. Exit exists only here and has no toolbar button.
        return menuBar;
    }

    /**
     * Метод добавляет на тулбар кнопки
     */
    protected void addButtons(JToolBar toolBar) {
        // Buttons appear left to right in the order they are added: New, Open, Export, Settings,
        // Videos, Backup, Restore, Console, Trash. Each button shows only an icon, loaded from a
        // path relative to the working directory.
        JButton newButton = new JButton();
        newButton.setIcon(new ImageIcon("Images/new.png"));
        toolBar.add(newButton);
        newButton.setActionCommand("NewStudy");
        newButton.addActionListener(SessionData.couponListener);
        // On hover the icon switches to a file named with the localized "suffix" entry, built as
        // "Images/newhover_" plus suffix plus ".png". Leaving the button restores the plain icon,
        // and a new ImageIcon is created on every enter and exit.
        newButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/newhover_" + SessionData.messages.getString("suffix") + ".png"));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/new.png"));
            }
        });

        JButton switchButton = new JButton();
        switchButton.setIcon(new ImageIcon("Images/open.png"));
        toolBar.add(switchButton);
        // The command "Switch" matches the Open menu item, so both reach the same handler.
        switchButton.setActionCommand("Switch");
        switchButton.addActionListener(SessionData.couponListener);
        switchButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/openhover_" + SessionData.messages.getString("suffix") + ".png"));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/open.png"));
            }
        });

        JButton exportButton = new JButton();
        exportButton.setIcon(new ImageIcon("Images/export.png"));
        toolBar.add(exportButton);
        exportButton.setActionCommand("Export");
        exportButton.addActionListener(SessionData.couponListener);
        exportButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/exporthover_" + SessionData.messages.getString("suffix") + ".png"));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/export.png"));
            }
        });

        JButton settingsButton = new JButton();
        settingsButton.setIcon(new ImageIcon("Images/settings.png"));
        toolBar.add(settingsButton);
        settingsButton.setActionCommand("Settings");
        settingsButton.addActionListener(SessionData.couponListener);
        settingsButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/settingshover_" + SessionData.messages.getString("suffix") + ".png"));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/settings.png"));
            }
        });

        JButton videosButton = new JButton();
        videosButton.setIcon(new ImageIcon("Images/videos.png"));
        toolBar.add(videosButton);
        videosButton.setActionCommand("Videos");
        videosButton.addActionListener(SessionData.couponListener);
        videosButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/videoshover_" + SessionData.messages.getString("suffix") + ".png"));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/videos.png"));
            }
        });

        JButton backupButton = new JButton();
        backupButton.setIcon(new ImageIcon("Images/backup.png"));
        toolBar.add(backupButton);
        backupButton.setActionCommand("Backup");
        backupButton.addActionListener(SessionData.couponListener);
        backupButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/backuphover_" + SessionData.messages.getString("suffix") + ".png"));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/backup.png"));
            }
        });

        JButton restoreButton = new JButton();
        restoreButton.setIcon(new ImageIcon("Images/restore.png"));
        toolBar.add(restoreButton);
        restoreButton.setActionCommand("Restore");
        restoreButton.addActionListener(SessionData.couponListener);
        restoreButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/restorehover_" + SessionData.messages.getString("suffix") + ".png"));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/restore.png"));
            }
        });

        JButton consoleButton = new JButton();
        consoleButton.setIcon(new ImageIcon("Images/console.png"));
        toolBar.add(consoleButton);
        consoleButton.setActionCommand("Console");
        consoleButton.addActionListener(SessionData.couponListener);
        consoleButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/consolehover_" + SessionData.messages.getString("suffix") + ".png"));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/console.png"));
            }
        });

        // Trash follows the same icon and hover pattern as the buttons above.
        JButton trashButton = new JButton();
        trashButton.setIcon(new ImageIcon("Images/trash.png"));
        toolBar.add(trashButton);
        trashButton.setActionCommand("Trash");
        trashButton.addActionListener(SessionData.couponListener);
        trashButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/trashhover_" + SessionData.messages.getString("suffix") + ".png"));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                ((JButton) e.getSource()).setIcon(new ImageIcon("Images/trash.png"));
            }
        });
    }

    /**
     * Метод определяет операционную систему
     */
    static void setPlatform() {
        // Each prefix is tested separately, and the matched value picks the server binary
        // directory used by initDatabase, for example "Database/dist/win/bin".
        String os = System.getProperty("os.name");
        if (os.startsWith("Windows")) {
            SessionData.platform = "win";
        }
        if (os.startsWith("Linux")) {
            SessionData.platform = "linux";
        }
        if (os.startsWith("Mac")) {
            SessionData.platform = "mac";
        }
        // The error dialog reads SessionData.messages, so setLocale must run before this method.
        // Any other operating system ends the process with status 0.
        if (SessionData.platform.equals("")) {
            JOptionPane.showMessageDialog(null,
                    SessionData.messages.getString("Unsupported") + os);
            System.exit(0);
        }
    }

    /**
     * Метод устанавливает локаль
     */
    static void setLocale(String[] args) {
        // args[0] is matched case-sensitively, and each locale gets its own server port. For
        // example, "RU" gives ru_RU on port 3308, while no argument or an unknown one such as "ru"
        // falls back to en_US on 3307.
        Locale currentLocale;
        if (args.length == 0) {
            currentLocale = new Locale("en", "US");
            SessionData.port = 3307;
        } else if (args[0].equals("RU")) {
            currentLocale = new Locale("ru", "RU");
            SessionData.port = 3308;
        } else if (args[0].equals("SP")) {
            currentLocale = new Locale("sp", "SP");
            SessionData.port = 3309;
        } else if (args[0].equals("GR")) {
            currentLocale = new Locale("el", "GR");// Greek
            SessionData.port = 3310;
        } else if (args[0].equals("FR")) {
            currentLocale = new Locale("fr", "FR");
            SessionData.port = 3311;
        } else if (args[0].equals("CN")) {
            currentLocale = new Locale("zh", "CN");
            SessionData.port = 3312;
        } else {
            currentLocale = new Locale("en", "US");
            SessionData.port = 3307;
        }

        // Loads the messages used by every label and dialog that follows.
        SessionData.messages = ResourceBundle.getBundle("International/MessagesBundle", currentLocale);
    }

    /**
     * Метод запускает сервер с базой данных
     */
    static boolean initDatabase() {
        //запуск сервера с данным номером порта
        File dataDir = new File("Database/data");
        // Relative paths resolve from the working directory. On Linux with port 3308 this runs
        // Database/dist/linux/bin/mysqld-opt with the absolute path of Database/data and "--port
        // 3308".
        String[] sqlServer = {"Database/dist/" + SessionData.platform + "/bin/mysqld-opt",
                "--datadir=" + dataDir.getAbsolutePath(),
                "--port", String.valueOf(SessionData.port)};

        Runtime run = Runtime.getRuntime();
        try {
            // exec starts the server and returns without waiting for it to be ready, and the
            // Process object is not kept. If exec fails, the method still goes on to the
            // connection attempt.
            run.exec(sqlServer);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
            ex.printStackTrace();
        }

        // задаем параметры для соединения с БД
        String url = "jdbc:mysql://localhost:" + SessionData.port + "/coupon?&useUnicode=true&characterEncoding=UTF-8";       //полный URL для соединения с БД
        String driver = "com.mysql.jdbc.Driver";                 //имя драйвера для доступа к БД
        // The account is read from the same option file that the database tools are given
        Properties account = new Properties();
        // The account file at SessionData.clientOptions is read in Properties format. If reading
        // fails, a dialog is shown and both "user" and "password" come back as null.
        try (FileReader in = new FileReader(SessionData.clientOptions)) {
            account.load(in);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
        // The URL points at localhost on the same port the server was started with. The boolean
        // result decides in main whether the application starts at all.
        return SessionData.linkToDatabase.connectToDatabase(url, driver, account.getProperty("user"), account.getProperty("password"));
    }

    /**
     * The order of the calls matters. The listener and link must exist before menus and buttons
     * attach to them and before initDatabase connects. The locale must precede the platform check,
     * whose error dialog is localized, and the platform must be known before the server path is
     * built.
     */
    public static void main(String[] args) {
        /**Initialize couponListener,linkToDatabase and study*/
        SessionData.couponListener = new CouponListener();
        SessionData.linkToDatabase = new LinkToDatabase();
        SessionData.study = "";

        /**Set up the current locale*/
        setLocale(args);

        /**Check platform*/
        setPlatform();

        // If the connection fails, main shows the localized error and returns without creating any
        // window.
        if (!initDatabase()) {
            //Give message that connection is impossible
            JOptionPane.showMessageDialog(null, SessionData.messages.getString("ConnectError"));
            return;
        }
        //Show login window and create GUI
        new Coupon("aquathemepack.zip");
    }
}
