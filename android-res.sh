#!/usr/bin/env bash
# Usage: android-res.sh <basedir> <targetdir> <aapt> <framework-res.apk>
# Runs in generate-sources, after maven-dependency-plugin copied the AARs into
#   <targetdir>/aar-files/main (compile/runtime scope) and <targetdir>/aar-files/all (+ test scope).
set -euo pipefail
BASE=$1; TARGET=$2; AAPT=$3; FRAMEWORK=$4
AARS="$TARGET/aars"                      # unpacked AARs
GEN="$TARGET/generated-sources/r"        # R.java for the app and the library packages
CLASSES="$TARGET/classes"
TESTCLASSES="$TARGET/test-classes"
APK="$TARGET/resources.ap_"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
TESTCFG="$TESTCLASSES/com/android/tools/test_config.properties"

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

rm -rf "$GEN" "$AARS"
mkdir -p "$GEN" "$AARS" "$CLASSES" "$TESTCLASSES" "$(dirname "$TESTCFG")"

args=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" -J "$GEN" -F "$APK" -S "$BASE/src/main/res")
pkgs=()
shopt -s nullglob
for f in "$TARGET"/aar-files/main/*.aar; do
  d="$AARS/$(basename "$f" .aar)"
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  # library code: classes.jar (+ libs/*.jar) into target/classes (compile and test classpath)
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    unzip -qo "$j" -d "$CLASSES"
  done
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    args+=(-S "$d/res")
  fi
  # an R class for every library package
  p=$(manifest_package "$d/AndroidManifest.xml")
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
# test-scope-only AARs (Robolectric's androidx.test ones): classes only, test classpath
for f in "$TARGET"/aar-files/all/*.aar; do
  [ -f "$TARGET/aar-files/main/$(basename "$f")" ] && continue
  d="$AARS/test/$(basename "$f" .aar)"
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    unzip -qo "$j" -d "$TESTCLASSES"
  done
done
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi

echo "[android-res] $AAPT ${args[*]}"
"$AAPT" "${args[@]}"

cat > "$TESTCFG" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$(manifest_package "$MANIFEST")
PROPS
