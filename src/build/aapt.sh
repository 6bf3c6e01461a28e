#!/usr/bin/env bash
# Called by the pom (phase generate-sources), in the project's root: aapt makes R.java (target/generated-sources/aapt)
# and target/resources.ap_ from src/main/res, the main AARs' res and the assets. Usage: aapt.sh <framework-res.apk>
set -e
mkdir -p target/generated-sources/aapt src/main/assets
res=(); pkgs=
for d in $(find target/aar/main -name '*.exploded' | sort); do
	[ -d $d/res ] && res+=(-S $d/res)
	p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
	[ -n "$p" ] && pkgs=$pkgs:$p
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/aapt -M src/main/AndroidManifest.xml \
	-S src/main/res "${res[@]}" --extra-packages ${pkgs#:} -A src/main/assets -I "$1" -F target/resources.ap_
