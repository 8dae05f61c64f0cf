# Rewrites of AAR res xml outside values*: aapt v1 wants forward id references as @+id
s#"@id/#"@+id/#g
