#!/usr/bin/env bash
# Called by the pom (phase initialize), in target/: explodes each copied AAR (classes.jar, libs/*.jar, res/, manifest)
# and unpacks its classes into target/classes (main scope) or target/test-classes (test scope).
set -e
for scope in main test; do
	out=classes; [ $scope = test ] && out=test-classes
	mkdir -p aar/$scope $out
	for a in $(find aar/$scope -name '*.aar'); do
		d=${a%.aar}.exploded
		[ -d $d ] && continue
		mkdir -p $d
		unzip -qo $a 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d $d 2>/dev/null || [ $? = 11 ]
		for j in $(find $d -name '*.jar'); do unzip -qo $j -x 'META-INF/*' -d $out || [ $? = 11 ]; done
	done
done
