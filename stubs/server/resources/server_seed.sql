-- Seed data for the app server stand-in (stubs.server.AppServerStub): users, departments and a test table.
-- Runs on H2 (MODE=MSSQLServer) in the database TOP_COMM, default schema dbo.
CREATE TABLE TOP_USER (USER_ID VARCHAR(20) PRIMARY KEY, PASSWD VARCHAR(20), USER_NAME VARCHAR(50));
INSERT INTO TOP_USER VALUES ('admin', '1234', 'Administrator');
INSERT INTO TOP_USER VALUES ('user1', 'pass1', 'User One');

CREATE TABLE TOP_DEP (S01 VARCHAR(10) PRIMARY KEY, S02 VARCHAR(50), S03 VARCHAR(100));
INSERT INTO TOP_DEP VALUES ('10000', 'Head Office', '0,TOP_COMM,1,M10000');
INSERT INTO TOP_DEP VALUES ('20000', 'Sales', '0,SALES,2,M20000');

CREATE TABLE TEST_ITEM (ID INT IDENTITY PRIMARY KEY, NAME VARCHAR(20), QTY INT, IMG VARBINARY(65536));
INSERT INTO TEST_ITEM (NAME, QTY) VALUES ('apple', 10);
INSERT INTO TEST_ITEM (NAME, QTY) VALUES ('pear', 20);
INSERT INTO TEST_ITEM (NAME, QTY) VALUES ('plum', 30);

-- A stored procedure: the items with at least the given quantity
CREATE ALIAS SP_ITEMS FOR 'stubs.server.AppServerStub.spItems';
