#!/bin/bash
# Usage: android.sh <project.basedir> <project.build.directory>
# 1. explodes each AAR of target/aars/main into target/aar/<name>/ and unzips its classes.jar
#    (and libs/*.jar) into target/classes; test AARs (target/aars/test) go into target/test-classes;
# 2. compiles src/main/res + every AAR's res/ with Debian's aapt v1 into target/resources.ap_ and
#    generates R.java for com.cyvofen.ui and every library package (target/generated-sources/r);
# 3. writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
shopt -s nullglob
base=$1
out=$2
gen=$out/generated-sources/r
rm -rf "$out/aar" "$gen"
mkdir -p "$out/aar" "$gen" "$out/classes" "$out/test-classes/com/android/tools"

for f in "$out"/aars/main/*.aar; do
  d=$out/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$out/classes"; done
done
for f in "$out"/aars/test/*.aar; do
  unzip -p "$f" classes.jar > "$out/test-aar-classes.jar"
  unzip -qo "$out/test-aar-classes.jar" -d "$out/test-classes"
done

res=(-S "$base/src/main/res")   # app resources first: first -S wins
pkgs=()
for d in "$out"/aar/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  # a library with a non-empty R.txt has classes that reference <its package>.R
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" \
  -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.cyvofen.ui
PROPS
