#!/usr/bin/env bash
# Developer tool: recomputes tools/left-out.txt as the files that do not compile yet. Starts from
# the whole tree (plus the entries of tools/left-out-keep.txt, left out on purpose), compiles,
# adds every file with an error, and repeats until main and test sources compile.
set -uo pipefail
cd "$(dirname "$0")/.."
list=tools/left-out.txt; tmp=$(mktemp)
{ echo "# Files and folders of src/main/java (\"test:\" = of src/test/java) that the build leaves out."
  echo "# Made by tools/left-out-fixpoint.sh: the files that do not compile yet. mvn -Pwhole compile builds all."
  [ -f tools/left-out-keep.txt ] && cat tools/left-out-keep.txt; } > "$list"
for round in $(seq 1 40); do
  mvn -B -o -q test-compile -Dleft.out="$PWD/$list" > "$tmp" 2>&1 && { echo "round $round: compiles"; break; }
  new=$(grep -oE '^\[ERROR\] /[^ :]*/target/src-(main|test)/[^ :]*\.(kt|java)' "$tmp" |
        sed -E 's#.*/target/src-main/##; s#.*/target/src-test/#test:#' | sort -u)
  if [ -z "$new" ]; then echo "round $round: failed without a file to leave out"; tail -30 "$tmp"; exit 1; fi
  echo "round $round: leaving out $(echo "$new" | wc -l) more"
  echo "$new" >> "$list"
done
rm -f "$tmp"
