#!/usr/bin/env bash
# Run by the pom at generate-sources. Puts the classes of the unpacked AARs on the class paths,
# compiles src/main/res over the AARs' resources with Debian's aapt into the R classes and the
# resource apk, and writes Robolectric's test_config.properties with this clone's paths.
set -euo pipefail
target=$1
base=$(pwd)
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res=()
pkgs=com.calleto.helpmelib:com.calleto.tourillon
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  unzip -qo "$file" -d "$aar"
  out=$target/classes
  [ "$(basename "$aar")" = monitor ] && out=$target/test-classes
  if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d "$out" -x "META-INF/*" || [ $? = 11 ]; fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$pkgs" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=fr.zalnetra.android.AppliCultForm
PROPS
