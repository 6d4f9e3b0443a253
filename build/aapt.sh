#!/usr/bin/env bash
# Run by mvn at generate-sources, after the AARs are copied into target/aar: unpacks them, puts each AAR's
# classes on the class path (target/classes), then has Debian's aapt make R (the app's and each
# AAR's) and the resource apk that Robolectric loads.
set -eu
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in $(find "$T/aar" -name '*.aar' | sort); do
  d=${a%.aar}
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  m=$d/AndroidManifest.xml
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && unzip -qo "$d/classes.jar")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -f "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${res[@]}" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zendedex.trioair
PROPS
