#!/usr/bin/env bash
# Runs the app (main.PrayerMidlet) on MicroEmulator with the stand-ins of stubs/: builds, starts
# the local back-end server (stubs.BackendServer) and points the app at it through the JVM proxy
# setting, loads the SMS and push-registry stand-ins (--impl stubs.PhoneParts), starts the large
# device with the text-field key mend (--device stubs.KeyDevice) and puts the audio stand-in
# (javax.microedition.media.Manager, in test-classes) before microemu-midp.
#
# Usage: ./run.sh [emulator options...]
#   Extra arguments go to the emulator before the MIDlet name (e.g. --id test, --rms memory).
# Environment:
#   PORT=8642          port of the back-end server
#   STUBS_DATA=stubs/data  its data folder (store/ inside it holds tickets and polls)
#   HEADLESS=1         no window: org.microemu.app.Headless instead of org.microemu.app.Main
#   PHONE_HOME=DIR     the phone's home (-Duser.home); default $HOME. RMS and the card live in
#                      DIR/.microemulator/
#   BUILD_DIR=DIR      Maven build folder (default target)
#   PHONE_LOCALE=en-US the phone's microedition.locale (ar... selects Arabic on first start)
#   JAVA_OPTS=...      extra JVM options for the emulator
#   SKIP_BUILD=1       use the classes already built
# Without $DISPLAY (and without HEADLESS=1) an Xvfb server is started on :99.
# Logs: SMS sent and push alarms registered go to stdout and to BUILD_DIR/stubs/*.log.
set -euo pipefail
cd "$(dirname "$0")"

PORT="${PORT:-8642}"
STUBS_DATA="${STUBS_DATA:-stubs/data}"
BUILD_DIR="${BUILD_DIR:-target}"
PHONE_HOME="${PHONE_HOME:-$HOME}"
MVN=(mvn -q -B "-DbuildDir=$(realpath -m "$BUILD_DIR")")

if [ "${SKIP_BUILD:-0}" != 1 ]; then
    "${MVN[@]}" test-compile
    "${MVN[@]}" dependency:build-classpath -Dmdep.includeScope=runtime \
        "-Dmdep.outputFile=$(realpath -m "$BUILD_DIR")/run-classpath.txt"
fi
CLASSPATH_FILE="$BUILD_DIR/run-classpath.txt"
[ -f "$CLASSPATH_FILE" ] || { echo "run.sh: $CLASSPATH_FILE is missing; run without SKIP_BUILD" >&2; exit 1; }
CP="$BUILD_DIR/test-classes:$BUILD_DIR/classes:$(cat "$CLASSPATH_FILE")"

# The phone's file system: roots c/ and e/, with the tones folder.
mkdir -p "$PHONE_HOME/.microemulator/filesystem/c/tones" "$PHONE_HOME/.microemulator/filesystem/e"
mkdir -p "$BUILD_DIR/stubs"

SERVER_PID=""
XVFB_PID=""
APP_PID=""
cleanup() {
    for pid in "$APP_PID" "$SERVER_PID" "$XVFB_PID"; do
        if [ -n "$pid" ]; then kill "$pid" 2>/dev/null && wait "$pid" 2>/dev/null || true; fi
    done
}
trap cleanup EXIT
trap 'exit 143' TERM
trap 'exit 130' INT

java -cp "$BUILD_DIR/test-classes" stubs.BackendServer "$PORT" "$STUBS_DATA" \
    > >(tee "$BUILD_DIR/stubs/backend.log") 2>&1 &
SERVER_PID=$!
for _ in $(seq 1 50); do
    if (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then break; fi
    kill -0 "$SERVER_PID" 2>/dev/null || { echo "run.sh: the back-end server did not start (port $PORT busy?)" >&2; exit 1; }
    sleep 0.2
done

MAIN_CLASS=org.microemu.app.Main
if [ "${HEADLESS:-0}" = 1 ]; then
    MAIN_CLASS=org.microemu.app.Headless
elif [ -z "${DISPLAY:-}" ]; then
    if ! command -v Xvfb > /dev/null; then
        apt-get update -qq && apt-get install -y -qq xvfb > /dev/null
    fi
    if [ ! -e /tmp/.X11-unix/X99 ]; then
        Xvfb :99 -screen 0 1024x768x24 -nolisten tcp > /dev/null 2>&1 &
        XVFB_PID=$!
        for _ in $(seq 1 50); do [ -e /tmp/.X11-unix/X99 ] && break; sleep 0.1; done
    fi
    export DISPLAY=:99
fi

# In the background and waited for, so that the traps stop the server when the emulator exits
# or when this script is stopped.
java ${JAVA_OPTS:-} \
    "-Duser.home=$PHONE_HOME" "-Dmicroedition.locale=${PHONE_LOCALE:-en-US}" \
    -Dhttp.proxyHost=127.0.0.1 "-Dhttp.proxyPort=$PORT" \
    -Dfileconn.dir.memorycard=file:///e/ -Dfileconn.dir.tones=file:///c/tones/ \
    "-Dstubs.sms.log=$BUILD_DIR/stubs/sms-sent.log" "-Dstubs.push.log=$BUILD_DIR/stubs/push-alarms.log" \
    -cp "$CP" "$MAIN_CLASS" \
    --device stubs.KeyDevice --appclassloader system --rms file \
    --impl org.microemu.cldc.file.FileSystem --impl stubs.PhoneParts --quit \
    "$@" main.PrayerMidlet &
APP_PID=$!
status=0
wait "$APP_PID" || status=$?
APP_PID=""
exit "$status"
