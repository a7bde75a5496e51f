#!/bin/sh
# Builds the stand-in of the vehicle interface's protocol library (libmain.c) as libmain.so
# into the folder given as $1, for the machine it runs on (x86 or Arm alike).
set -e
OUT="${1:?usage: build.sh OUTPUT_DIR}"
HERE="$(cd "$(dirname "$0")" && pwd)"
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(which javac)")")")"
fi
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -Wall \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$OUT/libmain.so" "$HERE/libmain.c" -lm -lpthread
