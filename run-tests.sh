#!/usr/bin/env bash
# Builds the crawler and runs its tests against the local MariaDB (properties.xml): resets the
# database from schema.sql, loads the tests' rows, starts the Twitter stand-in on port 8989 and
# points twitter4j at it with the system property twitter4j.restBaseURL.
set -eu
cd "$(dirname "$0")"
PORT=8989
mariadb -h127.0.0.1 -uroot -e 'DROP DATABASE IF EXISTS crawler'
mariadb -h127.0.0.1 -uroot < schema.sql
mariadb -h127.0.0.1 -uroot crawler < src/test/resources/test-rows.sql
rm -rf es-data
mvn -q -B compile
mvn -q -B exec:java -Dexec.mainClass=standin.TwitterStandIn -Dexec.args="stubs/twitter-data.json $PORT" &
standin=$!
trap 'kill $standin' EXIT
for i in $(seq 60); do
	(exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break
	sleep 1
done
mvn -B test -Dtwitter4j.restBaseURL=http://127.0.0.1:$PORT/1.1/
