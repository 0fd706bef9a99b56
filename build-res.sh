#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aar, merges their resources with the app's through
# Debian's aapt, writes the R classes, and puts each AAR's classes on the class path.
set -euo pipefail
cd "$(dirname "$0")"
t=target; gen=$t/generated-sources/r
mkdir -p "$gen" $t/classes $t/test-classes/com/android/tools
res=(-S src/main/res); pkgs=()
for f in $t/aar/*.aar; do
  aar=${f%.aar}; rm -rf "$aar"; unzip -qo "$f" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $t/classes -x 'META-INF/*'
  [ -d "$aar/res" ] || continue
  # aapt 1 takes no <id name=".."/> tag: write it as an item.
  find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
  res+=(-S "$aar/res")
  [ -s "$aar/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.rendavan.android.phrasebook.ax.bc
PROPS
