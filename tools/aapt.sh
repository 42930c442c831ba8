#!/bin/sh
# Generates hu.telvirio.bookrkids.R (with the libraries' resources) and the resource package
# Robolectric reads, from src/main/res, src/main/assets and the unpacked AARs' res.
# usage: aapt.sh <project dir> <target dir>
set -e
base="$1"; target="$2"
res=""; pkgs=""
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs="${pkgs:+$pkgs:}$p" ;; esac
  fi
done
mkdir -p "$target/generated-sources/r" "$target/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" -A "$base/src/main/assets" $res \
  --extra-packages "$pkgs" \
  -J "$target/generated-sources/r" -F "$target/aapt/resources.ap_"
