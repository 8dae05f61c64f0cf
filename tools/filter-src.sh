#!/usr/bin/env bash
# Copies the sources the build compiles into target/src-main: src/main/java and stubs/java,
# less the files and folders named in the left-out list ($1; "none" = the whole tree).
# One path a line, relative to src/main/java; '#' starts a comment.
set -euo pipefail
out=target/src-main
rm -rf "$out"; mkdir -p "$out"
cp -r src/main/java/. "$out"/
[ -d stubs/java ] && cp -r stubs/java/. "$out"/
if [ "${1:-none}" != none ]; then
  sed 's/#.*//; s/[[:space:]]*$//' "$1" | while IFS= read -r p; do
    [ -n "$p" ] && rm -rf "$out/$p"
  done
fi
echo "filter-src: $(find "$out" -name '*.kt' -o -name '*.java' | wc -l) source files"
