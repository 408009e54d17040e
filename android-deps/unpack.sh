#!/usr/bin/env bash
# Unpacks the copied libraries: the classes of every jar and AAR (classes.jar and libs/*.jar) into
# target/classes, and each AAR's res/ and manifest into target/aar/<name>/ for the aapt step.
set -euo pipefail
target=$1
classes() { # unzip exits 11 where an excluded name is absent
  unzip -q -o "$1" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' \
    'module-info.class' 'META-INF/versions/*' -d classes || [ $? -eq 11 ]
}
cd "$target"
rm -rf aar && mkdir -p aar classes
for lib in libs/*; do
  name=$(basename "$lib")
  case "$name" in
    *.aar)
      dir=aar/${name%.aar}
      mkdir -p "$dir"
      unzip -q -o "$lib" -d "$dir"
      # Debian's aapt reads ids as <item type="id">, not as the newer <id> tag, and takes no format
      # on a reference to a framework attribute.
      if [ -d "$dir/res/values" ]; then
        sed -i -E -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' "$dir"/res/values/*.xml
      fi
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then classes "$jar"; fi
      done
      ;;
    *.jar)
      classes "$lib"
      ;;
  esac
done
