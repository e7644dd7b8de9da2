#!/usr/bin/env bash
# Starts the app the way a phone would, with Robolectric standing in for the phone: the stand-in
# config server, the Application and the launcher activity from the manifest; prints the screen.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@" 2>&1 \
  | grep -E '^(==|  )' || { echo "launcher failed; run: mvn test -Dtest=AppLauncher" >&2; exit 1; }
