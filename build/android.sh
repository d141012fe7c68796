#!/usr/bin/env bash
# Part of the Maven build (generate-sources): unpacks the AARs that Maven copied to target/aar,
# merges their classes into target/aar-classes, links the app's and the libraries' resources with
# Debian's aapt (R.java for every package, the resource apk) and writes Robolectric's test_config.
set -euo pipefail
base=$1 target=$2
aar=$target/aar classes=$target/aar-classes out=$target/robolectric
mkdir -p "$classes" "$out/com/android/tools" "$target/generated-sources/r"
res=() pkgs=()
for f in "$aar"/*.aar; do
  d=${f%.aar}
  if [[ ! -d $d ]]; then
    unzip -q -o "$f" -d "$d"
    [[ -f $d/classes.jar ]] && unzip -q -o "$d/classes.jar" -d "$classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [[ -f $j ]] && unzip -q -o "$j" -d "$classes" -x 'META-INF/*'; done
    # aapt v1 does not read <id name=".."/> in library values.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} + 2>/dev/null || true
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # Only material's MaterialAttributes is used: its resources stay out of aapt.
  [[ $pkg == com.google.android.material ]] && continue
  pkgs+=("$pkg")
  [[ -d $d/res && -n $(ls -A "$d/res") ]] && res+=(-S "$d/res")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$out/resources.ap_" 2>&1
cat > "$out/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=runn.passport
PROPS
