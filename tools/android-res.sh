#!/usr/bin/env bash
# Runs in generate-sources (cwd = project basedir), after maven-dependency-plugin wrote the
# paths of every AAR of the resolved tree (all scopes), in class path order, to target/aars.txt.
#  1. unzips each AAR to target/aar/<name>/ and copies its classes (classes.jar, libs/*.jar)
#     into target/classes, the first entry of every class path Maven builds;
#  2. runs Debian's aapt (v1) once over the app's res + every library's res -> R.java for the
#     app package, small R classes for the library and module packages, and
#     target/resources.ap_ (compiled resources + manifest) for Robolectric.
set -euo pipefail
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
TOOLS=$(cd "$(dirname "$0")" && pwd)
command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK_RES" ] || {
  echo "android-res: needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=target; CLASSES=$T/classes; GEN=$T/generated-sources/r
list=$(tr ':' '\n' < "$T/aars.txt")
if [ "$list" != "$(cat "$T/aar/.list" 2>/dev/null || true)" ] || \
   [ -n "$(find "$TOOLS" -name '*.s[he]*' -newer "$T/aar/.list" -print -quit 2>/dev/null)" ]; then rm -rf "$T/aar" "$CLASSES"; fi
mkdir -p "$CLASSES" "$GEN" "$T/aar"; printf '%s' "$list" > "$T/aar/.list"
if [ -z "${NO_UNZIP:-}" ] && command -v unzip >/dev/null; then x() { unzip -qo "$1" -d "$2"; }
else x() { local z; z=$(cd "$(dirname "$1")" && pwd)/$(basename "$1"); (cd "$2" && jar xf "$z"); }; fi

dirs=(); i=0
while IFS= read -r f; do
  [ -f "$f" ] || continue
  i=$((i+1)); d=$(printf '%s/aar/%03d-%s' "$T" "$i" "$(basename "$f" .aar)"); dirs+=("$d")
  if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    x "$f" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && x "$j" "$CLASSES"
    done
    if [ -d "$d/res" ]; then
      # qualifiers -v30 and up may name framework resources newer than API 29: drop them
      find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v[3-9][0-9]\(-.*\)?$' -exec rm -rf {} +
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -f "$TOOLS/aapt1-values.sed"
      find "$d/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -f "$TOOLS/aapt1-xml.sed"
      # <macro name="m">v</macro> (aapt2 only): write v where @macro/m is used, drop the macro
      if grep -rqs '<macro ' "$d/res"; then
        grep -rh '<macro name=' "$d/res" | sed -n 's#.*<macro name="\([^"]*\)">\(.*\)</macro>.*#\1 \2#p' |
          while read -r m v; do v=$(printf '%s' "$v" | sed 's/[\\&|]/\\&/g')
            printf 's|@macro/%s\([<"[:space:]]\)|%s\\1|g\n' "$m" "$v"; done > "$d/macros.sed"
        echo '/<macro name=/d' >> "$d/macros.sed"
        find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -f "$d/macros.sed"
      fi
    fi
    touch "$d/.done"
  fi
done <<< "$list"
rm -f "$CLASSES/META-INF/MANIFEST.MF"

res_args=(-S src/main/res)
pkgs=()
for d in "${dirs[@]}"; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  res_args+=(-S "$d/res")
  pkgs+=("$pkg")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)

rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" -F "$T/resources.ap_"

# The app's R holds every id (app + libraries). Each library package gets a small R whose
# nested classes extend the app's: the JVM resolves a library's getstatic R$id.x through
# the superclass, so one copy of the ids serves all packages.
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
APP_R="$GEN/${APP_PKG//.//}/R.java"
sed -i 's/public static final class /public static class /' "$APP_R"
types=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
IFS=: read -r -a more <<< "${EXTRA_R_PACKAGES:-}"
for pkg in $(printf '%s\n' "${pkgs[@]}" "${more[@]}" | sort -u); do
  [ "$pkg" = "$APP_PKG" ] && continue
  out="$GEN/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
  { echo "package $pkg;"; echo "public final class R {"; echo "  private R() {}"
    for t in $types; do echo "  public static final class $t extends $APP_PKG.R.$t { private $t() {} }"; done
    echo "}"; } > "$out"
done
echo "android-res: ${#pkgs[@]} library res dirs linked"
