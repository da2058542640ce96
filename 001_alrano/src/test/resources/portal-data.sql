-- Users 2 and 3 are in Sales (10), managed by Sales Managers (11: user 1), as is Support (13: user 4).
-- Sales is nested in All Sales (12: user 4).
INSERT INTO users VALUES (1, 'alice', 'Alice'), (2, 'bob', 'Bob'), (3, 'carol', 'Carol'), (4, 'dave', 'Dave');
INSERT INTO user_group VALUES (10, 'Sales', 11), (11, 'Sales Managers', NULL), (12, 'All Sales', NULL), (13, 'Support', 11);
INSERT INTO group_member VALUES (10, 2), (10, 3), (11, 1), (12, 4), (13, 4);
INSERT INTO group_group VALUES (12, 10);
INSERT INTO project VALUES (100, 'HR', 'Hiring'), (101, 'FIN', 'Finance');
INSERT INTO branch VALUES (200, 100, 'Main'), (201, 100, 'Next'), (202, 101, 'Main');
INSERT INTO snapshot VALUES (301, 101, 202, 'v1', TRUE), (302, 101, 202, NULL, TRUE), (303, 101, 202, 'v0', FALSE);
INSERT INTO team VALUES (400, 'Sales Team', 10, 200, NULL), (401, 'Sales Team', 10, NULL, 301), (402, 'Sales Team', 10, NULL, 302),
  (403, 'Sales Team', 10, 201, NULL), (404, 'All Users', 10, 200, NULL), (405, 'All Users', 10, NULL, 301),
  (406, 'Support Team', 10, NULL, 303), (407, 'Orphans', 10, NULL, NULL);
INSERT INTO bpd VALUES (25, 'Hire', 200), (26, 'Pay', 202);
INSERT INTO bpd_instance VALUES
  (1000, 25, 'Hire #1', DATEADD(DAY, -5, LOCALTIMESTAMP), NULL, DATEADD(DAY, 2, LOCALTIMESTAMP), DATEADD(DAY, 1, LOCALTIMESTAMP)),
  (1001, 25, 'Hire #2', DATEADD(DAY, -10, LOCALTIMESTAMP), DATEADD(DAY, -8, LOCALTIMESTAMP), DATEADD(DAY, -9, LOCALTIMESTAMP), NULL),
  (1002, 25, 'Hire #3', DATEADD(DAY, -4, LOCALTIMESTAMP), DATEADD(DAY, -3, LOCALTIMESTAMP), DATEADD(DAY, -1, LOCALTIMESTAMP), NULL),
  (1003, 26, 'Pay #1', DATEADD(DAY, -2, LOCALTIMESTAMP), NULL, DATEADD(DAY, -1, LOCALTIMESTAMP), NULL);
-- 5000 overdue, 5001 at risk, 5002 on track, 5003 closed, 5004 overdue (All Sales), 5005 on track (process Pay)
INSERT INTO task VALUES
  (5000, 1000, 'Review CV', 'Review', 'fo1', 2, NULL, DATEADD(HOUR, -84, LOCALTIMESTAMP), NULL, DATEADD(DAY, -1, LOCALTIMESTAMP), DATEADD(DAY, -2, LOCALTIMESTAMP)),
  (5001, 1000, 'Interview', 'Interview', 'fo2', 3, NULL, DATEADD(HOUR, -60, LOCALTIMESTAMP), NULL, DATEADD(DAY, 3, LOCALTIMESTAMP), DATEADD(HOUR, -1, LOCALTIMESTAMP)),
  (5002, 1000, 'Approve', 'Approve', 'fo3', NULL, 10, DATEADD(DAY, -1, LOCALTIMESTAMP), NULL, DATEADD(HOUR, 30, LOCALTIMESTAMP), DATEADD(HOUR, 20, LOCALTIMESTAMP)),
  (5003, 1001, 'Review CV', 'Review', 'fo1', 2, NULL, DATEADD(DAY, -10, LOCALTIMESTAMP), DATEADD(DAY, -9, LOCALTIMESTAMP), NULL, NULL),
  (5004, 1000, 'Sign', 'Sign', 'fo4', NULL, 12, DATEADD(DAY, -1, LOCALTIMESTAMP), NULL, DATEADD(HOUR, -2, LOCALTIMESTAMP), NULL),
  (5005, 1003, 'Pay', 'Pay', 'fo5', 4, NULL, DATEADD(DAY, -1, LOCALTIMESTAMP), NULL, DATEADD(HOUR, 10, LOCALTIMESTAMP), NULL);
INSERT INTO sla VALUES (1, 'g-1', 'Hire fast', 'Within a week'), (2, 'g-2', 'Pay fast', 'Within a day');
INSERT INTO sla_target VALUES (1, 25), (2, 26);
INSERT INTO timing_interval VALUES (7, 'Screening', 25), (8, 'Payment', 26);
INSERT INTO timing_interval_value VALUES
  (7, 1001, DATEADD(DAY, -10, LOCALTIMESTAMP), DATEADD(DAY, -9, LOCALTIMESTAMP)),
  (7, 1002, DATEADD(DAY, -4, LOCALTIMESTAMP), DATEADD(HOUR, -94, LOCALTIMESTAMP)),
  (8, 1003, DATEADD(DAY, -2, LOCALTIMESTAMP), NULL);
