#!/usr/bin/env bash
# Compiles the manifest and resources with aapt, together with the res/ of each AAR, into the
# resource package that Robolectric reads, and writes R.java for the app and for every library
# package whose classes read its R. R classes that src/main/java already holds are left as they are.
set -euo pipefail
root=$1 aars=$2 out=$3
framework=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$out/test-classes/com/android/tools"

held=$(cd "$root/src/main/java" && find . -name R.java | sed 's#^\./##; s#/R\.java$##; s#/#.#g')
packages=$(grep -rhoE '^import [a-z0-9_.]+\.R;' "$root/src/main/java" | sed -E 's/^import //; s/\.R;$//')
res_args=()
for dir in "$aars"/*/; do
  # The old support libraries come only for their classes (PhotoView's); their resources clash
  # with androidx's.
  [ -s "$dir/R.txt" ] && [[ $(basename "$dir") != support-* ]] || continue
  packages+=$'\n'$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
extra=$(printf '%s\n' $packages | sort -u | grep -vxF -e com.edmodo.edmodostudy $(printf -- '-e %s ' $held) | paste -sd: -)

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$out/resources.ap_" --extra-packages "$extra"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.edmodo.edmodostudy
PROPS
