#!/usr/bin/env bash
# Android part of the Maven build (exec-maven-plugin, phase generate-sources), run from the project folder.
#  1. each AAR that maven-dependency-plugin copied to target/aar is unpacked there; its classes (classes.jar, libs/*.jar)
#     go to target/classes, so that javac, kotlinc and the tests find them;
#  2. aapt links src/main/res with each library's res/ against Debian's framework-res.apk: R.java for the app, the
#     library packages and the app's other packages, and the resource package target/resources.ap_;
#  3. test_config.properties tells Robolectric where the linked resources, manifest and assets are, as Gradle does.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
target=${2:-target}
manifest=src/main/AndroidManifest.xml
app_package=com.renneza.antivirus
# Packages of the app that import an R of their own
own_packages=com.renneza.module.myps:com.renneza.recyclerviewfastscroll

command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes"
target=$(cd "$target" && pwd)
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] && continue
    unzip -qo "$aar" -d "$dir"
    # aapt 1 reads neither <id> tags nor a format on android: attributes in a styleable, nor an id that a layout
    # defines only further down, which newer AARs write
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$target/classes"
    done
done

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -n 1; }
res_args=(-S src/main/res)
libraries=()
for dir in "$target"/aar/*/; do
    # The old support library is kept for its classes only (slidinguppanel calls it); its resources clash with AndroidX.
    case "$(manifest_package "$dir")" in android.support.*|"") continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && libraries+=("$dir")
done

generated="$target/generated-sources/aapt"
rm -rf "$generated"
mkdir -p "$generated"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f --auto-add-overlay --no-version-vectors -m \
    -M "$manifest" "${res_args[@]}" "${assets[@]}" -I "$framework" \
    -J "$generated" --output-text-symbols "$target" -F "$target/resources.ap_"

# Each R.java goes to a folder named after its package, away from src/main/java/com/renneza/antivirus/R.java (an empty
# shell that the pom excludes). The app's own packages get the whole R; each library the symbols of its R.txt.
app_r="$generated/${app_package//.//}/R.java"
mv "$app_r" "$generated/R.java"
rm -rf "$generated/com"
for package in $app_package ${own_packages//:/ }; do
    mkdir -p "$generated/$package"
    sed "1,/^package /s/^package .*;/package $package;/" "$generated/R.java" > "$generated/$package/R.java"
done
rm "$generated/R.java"
for dir in "${libraries[@]}"; do
    package=$(manifest_package "$dir")
    mkdir -p "$generated/$package"
    awk -v package="$package" '
        FNR == NR { value[$2 " " $3] = $0; next }
        ($2 " " $3) in value { line = value[$2 " " $3]; if (!(line in seen)) { seen[line]; lines[$2] = lines[$2] "\n" line } }
        END {
            print "package " package ";\n\npublic final class R {"
            for (type in lines) {
                print "    public static final class " type " {"
                n = split(substr(lines[type], 2), entries, "\n")
                for (i = 1; i <= n; i++) {
                    split(entries[i], field, " ")
                    rest = entries[i]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", rest)
                    gsub(/[{}]/, "", rest); if (field[1] == "int[]") rest = "{" rest "}"
                    print "        public static final " field[1] " " field[3] " = " rest ";"
                }
                print "    }"
            }
            print "}"
        }' "$target/R.txt" "$dir/R.txt" > "$generated/$package/R.java"
done

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
base=$(pwd)
cat > "$config/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/$manifest
android_merged_assets=$base/src/main/assets
android_custom_package=$app_package
EOF
