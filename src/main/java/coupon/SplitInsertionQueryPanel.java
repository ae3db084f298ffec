/*
 * Places an interview panel on the left and a biometrics database panel on the right of a
 * horizontal split. Reload, clear and edit-mode calls are forwarded to both panels, interview side
 * first. The no-argument constructor builds both panels with true; the other builds them for one
 * respondent ID.
 */
package coupon;

import javax.swing.JSplitPane;

public class SplitInsertionQueryPanel extends JSplitPane {

	public InterviewPanel interviewPanel;
    public BiometricsDatabasePanel biometricsDatabasePanel;

    //-------------------------------------------------
    public SplitInsertionQueryPanel()
    {
        super();
        interviewPanel = new InterviewPanel(true);

        biometricsDatabasePanel = new BiometricsDatabasePanel(true);
        this.setOrientation(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
        
        // Continuous layout redraws both panels while the divider is dragged, not only when it is
        // released.
        this.setContinuousLayout(true);

        // A weight of 0.5 shares any gain or loss of width equally; for example, 200 extra pixels
        // give each side 100.
        this.setResizeWeight(.5);

        this.setDividerLocation(.5);

        this.setLeftComponent(interviewPanel);
        this.setRightComponent(biometricsDatabasePanel);
    }

    //-------------------------------------------------
    public SplitInsertionQueryPanel(int respondentID)
    {
        super();

        interviewPanel = new InterviewPanel(respondentID);
        biometricsDatabasePanel = new BiometricsDatabasePanel(respondentID);
        this.setOrientation(javax.swing.JSplitPane.HORIZONTAL_SPLIT);

        this.setContinuousLayout(true);
        this.setLeftComponent(interviewPanel);
        this.setRightComponent(biometricsDatabasePanel);

        this.setResizeWeight(.5);

        this.setDividerLocation(.5);

        this.setLeftComponent(interviewPanel);
        this.setRightComponent(biometricsDatabasePanel);
    }

    //-------------------------------------------------
    public void reload(int respondentID)
    {
    	// Reload information for the given respondent
    	interviewPanel.reload(respondentID);
    	// Both panels receive the same ID, which keeps the two sides on one respondent.
    	biometricsDatabasePanel.reload(respondentID);
    }

    //-------------------------------------------------------
    public void clearForm()
    {
    	interviewPanel.clearForm();
		biometricsDatabasePanel.clearForm();
    }

    //-----------------------------------------------------------
	// Allow Fields to be Edited
	public void setEditable(boolean editable)
	{
		interviewPanel.setEditable(editable);
		biometricsDatabasePanel.setEditable(editable);
	}
}
