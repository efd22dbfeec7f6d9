#!/bin/sh
# Unpacks every AAR that Maven copied: res/ and the manifest stay in target/aar/NAME/ for aapt,
# classes.jar goes into this module's target/classes so that the app gets it as a reactor dependency.
set -e
target="$1"
mkdir -p "$target/aar" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$f")
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name=#<item type="id" name=#g' {} +
  fi
  if [ -f "$dir/classes.jar" ]; then
    (cd "$target/classes" && jar xf "$dir/classes.jar")
  fi
done
rm -rf "$target/classes/META-INF"
