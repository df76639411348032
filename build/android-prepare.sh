#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AARs onto the class paths, builds R with Debian's aapt 1 from the app's res
# plus every AAR's res, packages the resources for Robolectric, and remaps the synthetic-view compiler plugin.
set -euo pipefail
base=${1:-.}
cd "$base"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
# R classes committed under src/main/java keep their numeric ids: aapt does not make these packages again.
committed=" androidx.lifecycle.ktx androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate androidx.savedstate.ktx "

rm -rf $t/aar $t/android/app-res && mkdir -p $t/aar $t/classes $t/test-classes $t/android $t/generated-sources/r
res_args=() packages=()
unpack() { # aar, class folder
    local dir=$t/aar/$(basename "$1" .aar)
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d "$2"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt 1 wants ids declared before use and no format on re-declared android: attrs.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [[ "$committed" != *" $pkg "* ]]; then packages+=("$pkg"); fi
}
for aar in $t/aars/*.aar; do unpack "$aar" $t/classes; done
for aar in $t/aars-test/*.aar; do
    [ -f "$t/aars/$(basename "$aar")" ] || unpack "$aar" $t/test-classes
done

# aapt 1 has no navigation type: the graphs go in as xml.
cp -r src/main/res $t/android/app-res
if [ -d $t/android/app-res/navigation ]; then
    mkdir -p $t/android/app-res/xml && mv $t/android/app-res/navigation/* $t/android/app-res/xml/ && rmdir $t/android/app-res/navigation
fi
grep -rl '@navigation/' $t/android/app-res | xargs -r sed -i 's#@navigation/#@xml/#g'
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S $t/android/app-res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J $t/generated-sources/r --extra-packages "$extra" -F $t/android/resources.ap_

# The synthetic-view plugin, remapped for the non-embeddable compiler.
tools=$t/build-tools
java -cp "$tools/asm.jar:$tools/asm-commons.jar" build/RemapPlugin.java \
    "$tools/kotlin-android-extensions.jar" "$tools/android-extensions-remapped.jar"
