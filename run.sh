#!/bin/sh
# Starts the player in MicroEmulator: ./run.sh [--headless] [CONTENT_FOLDER]
# A content folder goes ahead of the shipped content on the classpath, so its main.txt runs.
cd "$(dirname "$0")" || exit 1
emulator=org.microemu.app.Main
if [ "$1" = "--headless" ]; then
    emulator="-Djava.awt.headless=true org.microemu.app.Headless --rms memory"
    shift
fi
content=${1:+$(cd "$1" && pwd):}
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
# Where there is no sound card, Java Sound plays to ALSA's null device.
[ -e /dev/snd ] || export ALSA_CONFIG_PATH=/usr/share/alsa/alsa.conf:$PWD/stubs/alsa-null.conf
exec java -cp "${content}target/classes:$(cat target/classpath.txt)" $emulator \
    --appclassloader system dalvavan.player.midp2.PlayerApp
