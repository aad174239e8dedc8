#!/bin/bash
# Called by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar/<artifact>/, puts their classes into target/classes, runs Debian's aapt to make R.java
# for the app and for every AAR with resources plus target/resources.ap_, and writes the config
# through which Robolectric finds the app's manifest and resources.
set -euo pipefail
base="$1"
framework="$2"
target="$base/target"
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/classes"

command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }

res_args=(-S "$base/src/main/res")
packages=()
for dir in "$target"/aar/*/; do
  aar=$(ls "$dir"*.aar 2>/dev/null | head -1) || true
  [ -n "$aar" ] || continue
  out="$dir/unpacked"
  mkdir -p "$out"
  unzip -qo "$aar" -d "$out"
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    # aapt v1 knows neither <id name=".."/> nor a format on an android: attr it already has
    find "$out/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    res_args+=(-S "$out/res")
    # the package is the manifest's package= attribute outside comments
    pkg=$(sed -e 's/<!--.*-->//g' "$out/AndroidManifest.xml" | tr '\n' ' ' | sed -e 's/<!--[^>]*-->//g' \
      | grep -oE '<manifest[^>]*package="[^"]+"' | sed -E 's/.*package="([^"]+)".*/\1/')
    packages+=("$pkg")
  fi
done

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${asset_args[@]}" -F "$target/resources.ap_" --extra-packages "$extra" "${res_args[@]}"
# the app keeps its own Manifest.java with the permission names
rm -f "$gen/com/huawei/parentcontrol/parent/Manifest.java"

cfg="$target/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.huawei.parentcontrol.parent
EOF
