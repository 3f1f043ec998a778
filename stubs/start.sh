#!/usr/bin/env bash
# Start command: builds the app, then runs it under Robolectric with the server and page stand-ins.
# Usage: bash stubs/start.sh [settings file, default stubs/server.properties]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Djava.security.manager=allow -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/classes:target/test-classes:target/androidx-monitor/classes.jar:$(cat target/classpath.txt)" \
    stub.host.AppHost "${1:-stubs/server.properties}"
