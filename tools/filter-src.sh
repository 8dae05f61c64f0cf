#!/usr/bin/env bash
# Copies the sources the build compiles: src/main/java and stubs/java into target/src-main,
# src/test/java into target/src-test, less the entries of the left-out list ($1; "none" = the
# whole tree). An entry is a file or folder relative to src/main/java, or "test:" and a path
# relative to src/test/java; '#' starts a comment.
set -euo pipefail
out=target/src-main; tout=target/src-test
rm -rf "$out" "$tout"; mkdir -p "$out" "$tout"
cp -r src/main/java/. "$out"/
[ -d stubs/java ] && cp -r stubs/java/. "$out"/
[ -d src/test/java ] && cp -r src/test/java/. "$tout"/
if [ "${1:-none}" != none ]; then
  sed 's/#.*//; s/[[:space:]]*$//' "$1" | while IFS= read -r p; do
    case "$p" in
      "") ;;
      test:*) rm -rf "$tout/${p#test:}" ;;
      *) rm -rf "$out/$p" ;;
    esac
  done
fi
echo "filter-src: $(find "$out" -name '*.kt' -o -name '*.java' | wc -l) main and $(find "$tout" -name '*.kt' -o -name '*.java' | wc -l) test source files"
