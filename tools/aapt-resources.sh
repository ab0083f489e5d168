#!/usr/bin/env bash
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
basedir=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt-resources.sh: run 'apt-get install -y aapt android-framework-res' first" >&2
  exit 1
fi
main=$basedir/src/main
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/r.tmp"
res_args=(-S "$main/res")   # first -S wins: the app's own resources override the libraries'
packages=(io.telbetia.sdk com.MeltaRa)   # the SDK packages beside the app read their own R
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar"
  unzip -qo "$file" -d "$aar"
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
asset_args=()
if [ -d "$main/assets" ]; then asset_args=(-A "$main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" -J "$target/r.tmp" --extra-packages "$extra" -F "$target/resources.ap_"
# replace an R.java only when it changed, so an unchanged build recompiles nothing
(cd "$target/r.tmp" && find . -name R.java) | while read -r f; do
  cmp -s "$target/r.tmp/$f" "$gen/$f" || { mkdir -p "$(dirname "$gen/$f")"; cp "$target/r.tmp/$f" "$gen/$f"; }
done
rm -rf "$target/r.tmp"
