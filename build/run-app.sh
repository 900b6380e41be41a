#!/usr/bin/env bash
# Starts the app under Robolectric, outside the test suite (com.talnenia.musically.AppLauncher):
# builds, starts the API stand-in of stubs/server on this machine when there is one, then starts the
# manifest's Application and its launcher activity, prints each screen's view tree and writes PNGs
# to target/screens.
# usage: bash build/run-app.sh [activity-class [key=value ...]]
#   e.g. bash build/run-app.sh com.talnenia.musically.activity.SignInActivity
# JAVA_OPTS=-Drobolectric.logging=stdout shows Android's log; BACKEND_PORT picks the stand-in's port.
set -euo pipefail
cd "$(dirname "$0")/.."

# two calls: excludeTypes would also reach the build's copy of the AARs (copy-aars), which aapt needs
mvn -q -B -ntp test-compile
mvn -q -B -ntp dependency:build-classpath \
    -Dmdep.outputFile=target/test.classpath -DincludeScope=test -DexcludeTypes=aar
cp="target/test-classes:target/classes:$(cat target/test.classpath)"

host_opt=()
backend=$(grep -rl --include='*.java' 'static void main(' stubs/server 2>/dev/null | head -n 1 || true)
if [ -n "$backend" ]; then
    port=${BACKEND_PORT:-8089}
    cls=$(echo "${backend#stubs/server/}" | sed 's/\.java$//; s#/#.#g')
    echo "Starting the API stand-in $cls on port $port"
    java -cp "$cp" "$cls" "$port" &
    backend_pid=$!
    trap 'kill "$backend_pid" 2>/dev/null || true' EXIT
    for _ in $(seq 1 50); do
        (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
        sleep 0.2
    done
    # the stand-in's live long connection listens 1000 above the API port
    host_opt=("-Dmusically.api.host=http://127.0.0.1:$port" "-Dmusically.messenger.url=ws://127.0.0.1:$((port + 1000))/")
else
    echo "No API stand-in in stubs/server: the app keeps its example hosts"
fi

java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED ${JAVA_OPTS:-} "${host_opt[@]}" \
    -cp "$cp" com.talnenia.musically.AppLauncher "$@"
