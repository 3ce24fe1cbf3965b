#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path, and runs Debian's aapt over the app's and the libraries'
# resources to make every R class and the resource package that Robolectric loads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-res" "$T/generated-sources/r"
res_args=()
packages=com.solderex.palmveinusb
for kind in main test; do
  out=$T/classes
  [ "$kind" = test ] && out=$T/test-classes
  for aar in "$T/aars/$kind"/*.aar; do
    name=$(basename "$aar")
    [ -e "$aar" ] && { [ "$kind" = main ] || [ ! -e "$T/aars/main/$name" ]; } || continue
    dir=$T/aar-res/${name%.aar}
    mkdir -p "$dir"
    unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    [ "$kind" = main ] && [ -d "$dir/res" ] || continue
    # aapt 1 reads API 29 resources only: rewrite what it cannot read, in the unpacked copy
    for folder in "$dir"/res/*-v*; do
      version=${folder##*-v}
      [[ "$version" =~ ^[0-9]+$ ]] && [ "$version" -gt 29 ] && rm -rf "$folder"
    done
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name=("[^"]*")[[:space:]]*/>#<item type="id" name=\1/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<dimen name=("[^"]*")>([^<]*%)</dimen>#<item type="dimen" name=\1>\2</item>#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  done
done
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I "$FRAMEWORK" \
  --extra-packages "$packages" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.brilario
PROPS
