/*
 * Exposes the parking definitions as a Koin Module, built by running ParkingModuleDefinition
 * through module().
 */
package de.elnovel.parken.handyparken.modules.parking

import org.koin.core.module.Module
import org.koin.dsl.module

val ParkingModule: Module = module(moduleDeclaration = ParkingModuleDefinition())
