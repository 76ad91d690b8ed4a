#!/bin/sh
# Called by exec-maven-plugin (generate-sources) with the build dir. For every AAR listed in
# $T/aars.txt: unpack it, put classes.jar (+ libs/*.jar) into $T/classes, collect res/ dirs and the
# packages needing an R class. Then aapt: R.java -> $T/generated-sources/r, resources -> $T/resources.ap_,
# and point Robolectric at the manifest + resource apk via com/android/tools/test_config.properties.
set -eu
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] ||
  { echo "missing tools: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
T=${1:-target}
RES="-S src/main/res" PKGS=""
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  d="$T/aar/$(basename "$aar" .aar)"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    # aapt (v1) does not know the <id name="x"/> shorthand used by lifecycle/savedstate
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
  fi
  # libraries whose code references R (non-empty R.txt) need an R class in their own package
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "${PKGS#:}"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.example.projectmanagerinventory
PROPS
