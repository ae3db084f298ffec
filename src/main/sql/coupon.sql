-- The coupon database as the program first finds it: the list of studies, the passwords and the
-- default study, whose tables have no suffix and are made as LinkToDatabase.addStudy makes them.
CREATE DATABASE IF NOT EXISTS coupon CHARACTER SET utf8mb4;
USE coupon;

CREATE TABLE study (Study varchar (100));
INSERT INTO study VALUES ('Default');

-- The normal and the super password, DES-encrypted by DesEncrypter; both are "password" at first.
CREATE TABLE access (NormalPassword varchar (100), SuperPassword varchar (100), PRIMARY KEY (NormalPassword));
INSERT INTO access VALUES ('o+SB20f2uylw4DC1OFxmTw==', 'o+SB20f2uylw4DC1OFxmTw==');

CREATE TABLE volunteer (respondentid varchar (100), lastname varchar (100), firstname varchar (100),
  maidenname varchar (100), birthplace varchar (100), dateofinterview varchar (100), language varchar (100),
  age varchar (100), networksize varchar (100), coupon varchar (100), gender varchar (100), ethnicity varchar (100),
  birthday varchar (100), leftwrist DOUBLE, rightwrist DOUBLE, leftforearm DOUBLE, rightforearm DOUBLE,
  comments varchar (100));
CREATE TABLE coupons (respondentid varchar (100), coupon varchar (100), status varchar (100), PRIMARY KEY (coupon));
CREATE TABLE customdata (respondentid varchar (100), field varchar (100), customvalues varchar (100));
CREATE TABLE customfields (name varchar (100));
CREATE TABLE ethnicity (name varchar (100), id int);
CREATE TABLE privileged (Location varchar (100), MoneyToPay DOUBLE, MaxCoupons INT, PayCurrency varchar (100),
  PRIMARY KEY (Location));
INSERT INTO privileged VALUES ('No Location Defined', 0, 4, 'Dollar $');
