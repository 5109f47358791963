# Two views that between them use every kind of term
CREATE VIEW rich_emp (id, name, pay, grade)
AS SELECT DISTINCT e.id, upper(e.name), (e.salary + e.bonus) * 12 - 100 / 4 % 3,
  CASE WHEN e.salary = 1000 OR e.bonus = -5 THEN 'high' ELSE 'low' END
FROM emp AS e, dept AS d
WHERE e.dept = d.id AND d.name IN ('Sales', 'Research');

CREATE VIEW dept_size (dept, staff, kind)
AS SELECT ALL d.id, (SELECT count(id) FROM emp WHERE dept = d.id),
  CASE d.kind WHEN 1 THEN 'main' WHEN 2 THEN 'branch' END
FROM (SELECT id, kind FROM dept) AS d
