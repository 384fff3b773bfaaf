#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that
# copy-dependencies left in target/aars, puts their classes.jar (and libs/*.jar)
# into target/classes, and runs Debian's aapt once over src/main/res and every
# AAR's res, making the R classes of the app, of com.talralio.sdk and of each
# AAR's package, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
t=target
gen=$t/generated-sources/r
mkdir -p "$gen" "$t/classes" "$t/test-classes"
res=(-S src/main/res)
pkgs=(com.talralio.sdk)
for a in "$t"/aars/*.aar; do
    d=${a%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    case ${a##*/} in androidx.test.*)   # Robolectric's own AARs: test class path only
        unzip -qq -o "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*' || [ $? = 11 ]; continue;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ ! -f "$j" ] || unzip -qq -o "$j" -d "$t/classes" -x "META-INF/*" || [ $? = 11 ]
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$gen" -F "$t/app.ap_"
