#!/bin/sh
# Unpacks one AAR into <aar dir>/<name>/ and its classes (classes.jar, libs/*.jar) into <classes dir>.
# usage: unpack-aar.sh <aar dir> <classes dir> <file.aar>
set -e
name=$(basename "$3" .aar)
out="$1/$name"
[ "$out/.done" -nt "$3" ] && exit 0
rm -rf "$out" && mkdir -p "$out" "$2"
unzip -qo "$3" -d "$out"
for jar in "$out"/classes.jar "$out"/libs/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
done
touch "$out/.done"
