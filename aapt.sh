#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class paths (target/classes) and has Debian's aapt make R.java and the resource
# APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt v1 knows no <id name="…"/> shorthand of aapt2.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name=("[^"]*")#<item type="id" name=\1#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" -A src/main/assets
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.syrarex.android.shellmaritimeandroid
PROPS
