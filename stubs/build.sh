#!/bin/sh
# Builds the stand-in for the panel's native libraries into <app dir>/lib: libalarm.so from
# alarm_stub.c, and an empty shared library under every other name that
# AlarmUtil.loadSystemLibs loads; then copies the rest of the app folder (stubs/app: the rings).
# Usage: build.sh <app dir> <JDK home, for jni.h>
set -e
app=$1
jdk=$2
here=$(dirname "$0")
mkdir -p "$app/lib"
gcc -shared -fPIC -O2 -Wall -Wno-unused-parameter -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$app/lib/libalarm.so" "$here/alarm_stub.c" -lpthread
for name in libgnustl_shared.so librllog.so libcrypto.so.0.9.7 libssl.so.0.9.7 libpjlib.so \
    libpjlib-util.so libtinyxml.so librllib.so libipc.so libdevctrl.so libsqlite3.so.0 \
    libcfg.so librfo.so liblber.so; do
    gcc -shared -fPIC -x c -o "$app/lib/$name" /dev/null
done
cp -R "$here/app/." "$app"
