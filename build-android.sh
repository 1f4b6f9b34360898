#!/bin/sh
# Android part of the Maven build (pom.xml, generate-sources): unzips the AARs, puts their classes
# into the classes dirs and links src/main/res with every AAR's res into resources.ap_ and R classes.
set -eu

: "${BUILD_DIR:=target}"
: "${CLASSES_DIR:=$BUILD_DIR/classes}"
: "${TEST_CLASSES_DIR:=$BUILD_DIR/test-classes}"
: "${AAR_DIR:=$BUILD_DIR/aar}"
: "${R_DIR:=$BUILD_DIR/generated-sources/r}"
: "${AAPT:=aapt}"
: "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
EXPLODED="$BUILD_DIR/aar-exploded"
MANIFEST=src/main/AndroidManifest.xml
APK="$BUILD_DIR/resources.ap_"
# Packages that get an R class besides the manifest's and the AARs' own.
APP_EXTRA_PACKAGES="com.ktm.driver:com.brarotec.kilometertaxi"

mkdir -p "$EXPLODED" "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$R_DIR"

# unpack AAR DEST-CLASSES (again only when the AAR is newer); Debian's aapt needs <item type="id">.
unpack() {
    aar=$1
    name=$(basename "$aar" .aar)
    dir="$EXPLODED/$name"
    stamp="$dir/.unpacked"
    if [ -f "$stamp" ] && [ "$stamp" -nt "$aar" ] && [ -f "$2/.aar-$name" ]; then
        return
    fi
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*/values*' -exec \
            sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        if unzip -Z1 "$jar" | grep -q '^META-INF/'; then
            unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
        else
            unzip -q -o "$jar" -d "$2"
        fi
    done
    touch "$stamp" "$2/.aar-$name"
}

for aar in "$AAR_DIR"/main/*.aar; do
    unpack "$aar" "$CLASSES_DIR"
done
for aar in "$AAR_DIR"/test/*.aar; do
    [ -f "$aar" ] || continue
    unpack "$aar" "$TEST_CLASSES_DIR"
done

# aapt: app resources first (they override), then every AAR's res.
if [ -f "$APK" ] && [ -f "$R_DIR/.linked" ] \
        && [ -z "$(find src/main/res "$MANIFEST" "$AAR_DIR" "$0" -newer "$APK" 2>/dev/null | head -1)" ]; then
    echo "build-android.sh: resources up to date"
    exit 0
fi

packages=""
res_args=""
for aar in "$AAR_DIR"/main/*.aar; do
    dir="$EXPLODED/$(basename "$aar" .aar)"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    [ -d "$dir/res" ] && res_args="$res_args -S $dir/res"
done
packages="${packages#:}:$APP_EXTRA_PACKAGES"

# Debian's aapt (unlike aapt2) rejects a forward reference "@id/x" to a view declared further down
# with "@+id/x". Declaring every "@+id/x" of src/main/res as an id resource makes those resolve.
IDS_RES="$BUILD_DIR/generated-res/ids"
rm -rf "$IDS_RES"
mkdir -p "$IDS_RES/values"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res | sed 's|@+id/||' | sort -u |
        sed 's|.*|    <item type="id" name="&"/>|'
    echo '</resources>'
} > "$IDS_RES/values/ids.xml"

app_res="-S src/main/res -S $IDS_RES"

rm -rf "$R_DIR"
mkdir -p "$R_DIR"
# shellcheck disable=SC2086
"$AAPT" package -f -m --auto-add-overlay \
    -M "$MANIFEST" $app_res $res_args \
    -I "$FRAMEWORK_RES" \
    -F "$APK" -J "$R_DIR" \
    --extra-packages "$packages"
touch "$R_DIR/.linked"
echo "build-android.sh: linked $(echo "$packages" | tr ':' '\n' | wc -l) extra R packages into $APK"
