#!/usr/bin/env bash
# Unpacks each AAR that dependency:copy put in target/aar/<name>/ (its classes go to target/classes,
# where the compilers and the tests find them), then generates R.java (for the app's package and
# every package that imports an R) and the binary resource package that Robolectric loads, from src/main/res and the unpacked AARs' res folders.
set -euo pipefail
framework="$1"
top="$(cd "$(dirname "$0")/.." && pwd)"
target="$top/target"
gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen" "$target/classes"
for file in "$target"/aar/*/*.aar; do
  dir="$(dirname "$file")"
  if [ ! -f "$dir/classes.jar" ] || [ "$file" -nt "$dir/classes.jar" ]; then
    rm -rf "$dir/res"
    unzip -q -o "$file" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
    # aapt 1 reads neither the short <id name=".."/> form nor a format on a framework attribute
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # nor a layout's reference to an id that is declared further down
    find "$dir" -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
  fi
  if [ -f "$dir/classes.jar" ] && [[ "$dir" != */test-* ]]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    # Kotlin finds a library's top-level functions (koin's androidContext, ...) through its module file
    unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true
  fi
done
# material-calendarview 1.4.3 and the sliding panel (slidinguppanel 3.4.0) predate AndroidX: their classes
# are pointed at the AndroidX ones (as the Android build's jetifier does)
java -cp "$target/tools/asm-9.7.1.jar:$target/tools/asm-commons-9.7.1.jar" "$top/build/Jetify.java" \
  "$target/classes/com/prolificinteractive/materialcalendarview" "$target/classes/android/support/v4/view" \
  "$target/classes/com/sothree/slidinguppanel"
res_args=(-S "$top/src/main/res")
# the app's assets (e.g. animations) go into the package too
[ -d "$top/src/main/assets" ] && res_args+=(-A "$top/src/main/assets")
packages=(app app.res app.resources app.token com.braroto.consentimientos com.catalogoproductos
          com.elroro com.garlavo com.karumi.dexter com.lanvoto com.pelsanix com.rentazo
          com.selvenor.systems.android.chat com.teldelix.widgets com.teldelix.widgetsdemo
          com.zenrivan es.allatro.bancamovil gestor loans.binding pe permissions res resources
          thirdparty.apps widgets)
for aar in "$target"/aar/*/; do
  if [ -d "$aar/res" ] && [ -f "$aar/AndroidManifest.xml" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
