#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): takes each AAR that Maven copied into
# target/aars apart, puts its classes.jar onto the class path (unzipped into target/classes),
# links every AAR's res/ with src/main/res through Debian's aapt, which writes R.java for the
# app and each library package and the resources APK, and writes the test_config.properties
# through which Robolectric finds them.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
resdirs=(-S "$base/src/main/res")
pkgs=()
for aar in "$t"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d="$t/aar/$name"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    # aapt2's <id name="x"/> is <item type="id" name="x"/> to Debian's aapt.
    [ -d "$d/res/values" ] && sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' "$d"/res/values/*.xml
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
# Assets: src/main/assets plus the database that build/make-db.py builds from src/main/schema.
rm -rf "$t/assets"; mkdir -p "$t/assets"
[ -d "$base/src/main/assets" ] && cp -R "$base/src/main/assets/." "$t/assets/"
python3 "$base/build/make-db.py" "$base/src/main/schema/TaldaTra.sql" "$t/assets/TaldaTra.sqlite"
assets=(-A "$t/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  "${resdirs[@]}" "${assets[@]}" -I "$fw" ${extra:+--extra-packages "$extra"} -F "$t/resources.ap_"
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$t/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.taldatra.ui
PROPS
