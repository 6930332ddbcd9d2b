#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs (target/aars) and puts their classes on the
# class path (Robolectric's, target/test-aars, on the test class path), makes R for this app and
# for every AAR's package with Debian's aapt, and writes the resource package (with the assets) and
# test_config.properties that Robolectric loads.
set -euo pipefail
out=$(cd "$1" && pwd)
top=$(pwd)
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r" "$out/aar"
res=(-S src/main/res)
pkgs=()
for a in "$out"/aars/*.aar; do
  d="$out/aar/$(basename "$a" .aar)/"
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out/classes"; fi
  done
  [ -d "$d"res ] && res+=(-S "$d"res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
mkdir -p "$out/test-classes"
for a in "$out"/test-aars/*.aar; do
  unzip -p "$a" classes.jar > "$out/test-aar.jar" && unzip -qo "$out/test-aar.jar" -d "$out/test-classes"
done
rm -f "$out/test-aar.jar" "$out/generated-sources/r/com/obderen/Manifest.java"  # src keeps its own copy
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.obderen
PROPS
