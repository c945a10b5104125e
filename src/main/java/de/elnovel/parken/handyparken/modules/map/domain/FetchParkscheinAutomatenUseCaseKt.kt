package de.elnovel.parken.handyparken.modules.map.domain
