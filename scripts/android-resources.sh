#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go onto the class path
# (target/classes), their resources are linked with the app's by Debian's aapt, which writes
# every R class and the resource package that Robolectric reads (target/resources.ap_).
set -euo pipefail
root=${1:-.}
target=$root/target
out=$target/aar-unpacked
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" "$target/classes"
res=()
packages=(com.norrinix.loader)
for aar in "$target"/aars/*.aar; do
  dir=$out/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" -S "$root/stubs/res" "${res[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -I "$framework" -F "$target/resources.ap_"
