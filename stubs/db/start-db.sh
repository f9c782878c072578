#!/usr/bin/env bash
# Stand-in for the database server the SQL was written for: installs PostgreSQL 15 from Debian
# when it is missing, starts it on localhost:5433 as the postgres user, makes the database
# "wellavex" with the functions of stubs/db/functions.sql and provisions tenant "DBA" from
# src/main/resources/schema.sql. Safe to run again.
set -euo pipefail
top=$(cd "$(dirname "$0")/../.." && pwd)
port=5433
data=/var/tmp/wellavex-pg
bin=/usr/lib/postgresql/15/bin
if [ ! -x $bin/pg_ctl ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql-15
fi
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
psql_pg() { as_pg psql -X -q -v ON_ERROR_STOP=1 -h localhost -p $port -U postgres "$@"; }
if ! as_pg $bin/pg_isready -q -h localhost -p $port; then
  if [ ! -f $data/PG_VERSION ]; then
    mkdir -p $data
    [ "$(id -u)" = 0 ] && chown postgres: $data
    as_pg $bin/initdb -D $data -A trust -U postgres -E UTF8 --locale=C.UTF-8 > /dev/null
  fi
  as_pg $bin/pg_ctl -D $data -o "-p $port -k /tmp" -l $data/server.log -w start
fi
if [ -z "$(psql_pg -d postgres -tAc "select 1 from pg_database where datname = 'wellavex'")" ]; then
  psql_pg -d postgres -c "create database wellavex"
fi
psql_pg -d wellavex -f - < "$top/stubs/db/functions.sql"
if [ -z "$(psql_pg -d wellavex -tAc "select 1 from pg_namespace where nspname = 'DBA'")" ]; then
  (echo 'create schema "DBA"; set search_path to "DBA", public;'; cat "$top/src/main/resources/schema.sql") |
    psql_pg -d wellavex -1 -f -
fi
echo "database stand-in ready on localhost:$port"
