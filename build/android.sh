#!/bin/bash
# Called by exec-maven-plugin in generate-sources: $1 = target dir, $2 = framework-res.apk
# Unpacks the AAR dependencies (their classes go onto the class path) and runs aapt: R.java and the resource apk.
set -euo pipefail
T=$1; FW=$2; B=$(cd "$(dirname "$0")/.." && pwd)
explode() { # $1 aar dir, $2 where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aars/x/$(basename "$aar" .aar); rm -rf "$d"; mkdir -p "$d" "$2"
    (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && (cd "$2" && jar xf "$j"); done
    rm -rf "$2/META-INF"
  done
}
explode "$T/aars/main" "$T/classes"
explode "$T/aars/test" "$T/test-classes"
# resource dirs: the app's first (it wins), then every main AAR that has res/
S=(-S "$B/src/main/res"); EXTRA=()
for d in "$T"/aars/x/*/; do
  n=$(basename "$d"); [ -e "$T/aars/main/$n.aar" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S+=(-S "${d%/}/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && EXTRA+=("$p")
done
A=(); [ -d "$B/src/main/assets" ] && A=(-A "$B/src/main/assets")
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${S[@]}" "${A[@]}" -I "$FW" \
  --extra-packages "$(IFS=:; echo "${EXTRA[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
