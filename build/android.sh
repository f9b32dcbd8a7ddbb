#!/bin/sh
# Unpacks the AAR dependencies copied to target/aars: their classes go into target/classes,
# their resources are merged with src/main/res by aapt, which writes R for the app and for each library;
# all their classes also go into one jar for the Kotlin compiler, which cannot read nested types from target/classes.
set -e
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES="" PKGS=""
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qq -o "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' || true
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "${PKGS#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n' src/main/AndroidManifest.xml $T/resources.ap_ src/main/assets > $T/test-classes/com/android/tools/test_config.properties
rm -rf $T/aar-merged && mkdir -p $T/aar-merged && for j in $T/aar/*/classes.jar; do unzip -qq -o "$j" -d $T/aar-merged -x 'META-INF/*' || true; done
(cd $T/aar-merged && jar cf ../aar-classes.jar .)
