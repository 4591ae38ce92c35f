#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go into target/classes,
# and their resources are linked once with the app's by aapt, which writes R for every package.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-unpacked
res=()
pkgs=()
for aar in $T/aar/*.aar; do
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qqo "$d/classes.jar" -d $T/classes -x 'META-INF/*'; fi
    for jar in "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qqo "$jar" -d $T/classes -x 'META-INF/*'; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
