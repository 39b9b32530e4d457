#!/usr/bin/env bash
# Unpacks each AAR listed in target/aars.properties: its classes into target/classes, its res linked
# with the app's by aapt into R.java (target/generated-sources/r) and target/res.apk for Robolectric.
set -eu
cd target
mkdir -p aar classes generated-sources/r
res=() packages=() n=0
for aar in $(sed -n 's/^[^#][^=]*=//p' aars.properties); do
	n=$((n + 1)) dir=aar/$n
	unzip -qo "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d classes; fi
	if [ -d "$dir/res" ]; then
		res+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
	fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
	-S ../src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F res.apk
