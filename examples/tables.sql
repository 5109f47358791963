# departments and their staff
CREATE TABLE dept (
  id int(10) unsigned NOT NULL PRIMARY KEY,
  name varchar(20) DEFAULT 'none' NOT NULL, # the	 department's   name
  budget int
);
CREATE TABLE emp (
  id int NOT NULL,
  dept_id int REFERENCES dept (id),
  ename varchar(20),
  PRIMARY KEY (id),
  KEY dept_idx (dept_id)
);
INSERT INTO dept VALUES (1, 'Sales', 100);
INSERT INTO emp (ename, id, dept_id) VALUES ('Ann', 7, 1);
