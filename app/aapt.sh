#!/bin/sh
# Runs aapt v1 over the app's res/ and every unpacked AAR's res/: writes R.java for the app and
# each library package, and the resource APK (.ap_, with the app's and the AARs' assets) that
# Robolectric loads.
set -e
root="$1"; aars="$2"; target="$3"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/generated-sources/r"
res="-S $root/src/main/res"
assets="-A $root/src/main/assets"
packages=""
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
  if [ -d "$dir/assets" ]; then assets="$assets -A $dir/assets"; fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then packages="${packages:+$packages:}$pkg"; fi
  fi
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  $res $assets -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages"
