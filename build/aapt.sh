#!/usr/bin/env bash
# Packages the app's resources with the AARs' into target/app.ap_ for Robolectric, generates
# the libraries' R classes, and puts the AARs' classes on the class path (target/classes).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$target/classes/com/android/tools"

res_dirs=(-S src/main/res)
packages=()
for file in "$target"/aar/*.aar; do
	aar=${file%.aar}
	rm -rf "$aar" && unzip -qo "$file" -d "$aar"
	[ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
	if [ -d "$aar/res" ]; then
		res_dirs+=(-S "$aar/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
	fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-M src/main/AndroidManifest.xml "${res_dirs[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$gen" -F "$target/app.ap_"

# The app's R and any R that the sources already hold stay as given.
for r in $(cd "$gen" && find . -name R.java); do
	[ -f "src/main/java/$r" ] && rm "$gen/$r"
done

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=evnoNia.activity
PROPS
