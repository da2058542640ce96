-- The tables that the report queries and the persistence factories read.
-- Times are the server's local time. No data ships: load your own.

CREATE TABLE IF NOT EXISTS users (
  user_id BIGINT PRIMARY KEY,
  user_name VARCHAR(255) NOT NULL,
  full_name VARCHAR(255)
);

-- a group may be managed by another group: its members manage this group's members
CREATE TABLE IF NOT EXISTS user_group (
  group_id BIGINT PRIMARY KEY,
  group_name VARCHAR(255) NOT NULL,
  manager_group_id BIGINT
);

CREATE TABLE IF NOT EXISTS group_member (
  group_id BIGINT NOT NULL,
  user_id BIGINT NOT NULL,
  PRIMARY KEY (group_id, user_id)
);

-- member_group_id is a group nested in group_id
CREATE TABLE IF NOT EXISTS group_group (
  group_id BIGINT NOT NULL,
  member_group_id BIGINT NOT NULL,
  PRIMARY KEY (group_id, member_group_id)
);

CREATE TABLE IF NOT EXISTS project (
  project_id BIGINT PRIMARY KEY,
  short_name VARCHAR(64) NOT NULL,
  name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS branch (
  branch_id BIGINT PRIMARY KEY,
  project_id BIGINT NOT NULL,
  name VARCHAR(255)
);

-- name is null for an unnamed snapshot
CREATE TABLE IF NOT EXISTS snapshot (
  snapshot_id BIGINT PRIMARY KEY,
  project_id BIGINT NOT NULL,
  branch_id BIGINT NOT NULL,
  name VARCHAR(255),
  is_default BOOLEAN DEFAULT FALSE NOT NULL
);

-- a team (participant group) is defined at the tip of a branch or in a snapshot, and its members
-- are those of its group
CREATE TABLE IF NOT EXISTS team (
  team_id BIGINT PRIMARY KEY,
  display_name VARCHAR(255) NOT NULL,
  group_id BIGINT NOT NULL,
  branch_id BIGINT,
  snapshot_id BIGINT
);

-- processes
CREATE TABLE IF NOT EXISTS bpd (
  bpd_id BIGINT PRIMARY KEY,
  name VARCHAR(255) NOT NULL,
  branch_id BIGINT
);

-- process instances; closed is null while the instance is active
CREATE TABLE IF NOT EXISTS bpd_instance (
  bpd_instance_id BIGINT PRIMARY KEY,
  bpd_id BIGINT NOT NULL,
  name VARCHAR(255),
  created TIMESTAMP NOT NULL,
  closed TIMESTAMP,
  due_date TIMESTAMP,
  at_risk_date TIMESTAMP
);

-- tasks, assigned to a user or to a group; closed is null while the task is open
CREATE TABLE IF NOT EXISTS task (
  task_id BIGINT PRIMARY KEY,
  bpd_instance_id BIGINT NOT NULL,
  subject VARCHAR(255),
  activity_name VARCHAR(255),
  created_by_bpd_flow_object_id VARCHAR(64),
  user_id BIGINT,
  group_id BIGINT,
  created TIMESTAMP NOT NULL,
  closed TIMESTAMP,
  due_date TIMESTAMP,
  at_risk_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS sla (
  sla_id BIGINT PRIMARY KEY,
  guid VARCHAR(64) NOT NULL,
  name VARCHAR(255) NOT NULL,
  description VARCHAR(1024)
);

-- the processes (target_id is a bpd_id) that an SLA applies to
CREATE TABLE IF NOT EXISTS sla_target (
  sla_id BIGINT NOT NULL,
  target_id BIGINT NOT NULL,
  PRIMARY KEY (sla_id, target_id)
);

CREATE TABLE IF NOT EXISTS timing_interval (
  timing_interval_id BIGINT PRIMARY KEY,
  name VARCHAR(255) NOT NULL,
  bpd_id BIGINT NOT NULL
);

-- one measured interval of one process instance
CREATE TABLE IF NOT EXISTS timing_interval_value (
  timing_interval_id BIGINT NOT NULL,
  bpd_instance_id BIGINT NOT NULL,
  start_time TIMESTAMP NOT NULL,
  end_time TIMESTAMP,
  PRIMARY KEY (timing_interval_id, bpd_instance_id)
);
