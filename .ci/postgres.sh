#!/usr/bin/env bash
# Starts a throwaway PostgreSQL cluster for the database tests and tries: port $PGPORT (default 55432),
# folder $PGDIR (default /tmp/sannfe-pg-<port>), database and user "sannfe", password "sannfe".
# Installs the Debian package when it is missing; a cluster already running is reused.
set -euo pipefail
port=${PGPORT:-55432}
dir=${PGDIR:-/tmp/sannfe-pg-$port}
server() { ls -d /usr/lib/postgresql/*/bin/initdb 2>/dev/null | sort -V | tail -1 | xargs -r dirname; }
bin=$(server)
if [ -z "$bin" ]; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
	bin=$(server)
fi
pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
if [ ! -f "$dir/PG_VERSION" ]; then
	mkdir -p "$dir"
	[ "$(id -u)" != 0 ] || chown postgres "$dir"
	pg "$bin/initdb" -D "$dir" -U postgres --auth-local=trust --auth-host=scram-sha-256 >/dev/null
fi
if ! pg "$bin/pg_ctl" -D "$dir" status >/dev/null 2>&1; then
	pg "$bin/pg_ctl" -D "$dir" -w -l "$dir/server.log" -o "-p $port -k $dir -c listen_addresses=localhost" start >/dev/null
fi
sql() { pg "$bin/psql" -h "$dir" -p "$port" -U postgres -qtAc "$1"; }
[ -n "$(sql "SELECT 1 FROM pg_roles WHERE rolname = 'sannfe'")" ] || sql "CREATE ROLE sannfe LOGIN PASSWORD 'sannfe'"
[ -n "$(sql "SELECT 1 FROM pg_database WHERE datname = 'sannfe'")" ] || sql "CREATE DATABASE sannfe OWNER sannfe"
echo "PostgreSQL em localhost:$port (banco, usuario e senha: sannfe; pasta $dir)"
