/*
 * Loads the signed-in user's data from the backend, maps it into a `User` and keeps the personal
 * data in `UserLocalGateway`. `fetchUserDetails` combines that user with the separately loaded
 * vehicle list.
 */
package de.elnovel.parken.handyparken.modules.account.data

import de.elnovel.parken.handyparken.main.http.BackendService
import de.elnovel.parken.handyparken.modules.account.model.User
import de.elnovel.parken.handyparken.modules.vehicle.data.VehicleMapper
import de.elnovel.parken.handyparken.modules.vehicle.model.Vehicle
import de.elnovel.parking.backend.dtos.v2.user.GetUserResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction

class AccountAPIGateway(
    private val backendService: BackendService,
    private val userLocalGateway: UserLocalGateway,
    private val userMapper: UserMapper,
    private val vehicleMapper: VehicleMapper
) {

    private fun fetchVehicles(): Single<List<Vehicle>> =
        backendService.getVehicles().map { response -> vehicleMapper.map(response.all!!) }

    private fun requestUserData(): Single<GetUserResponse> {
        return backendService.userdata()
    }

    /**
     * Only the personal data is cached locally. Address and vehicles of the mapped user are not
     * stored.
     */
    fun fetchUserData(): Single<User> = requestUserData()
        .map { userMapper.map(it) }
        .doOnSuccess { userLocalGateway.setUserDataInMemory(it) }

    /**
     * `zip` subscribes to both requests and fails if either one fails. The merged vehicles are
     * returned but not written to `UserLocalGateway`.
     */
    fun fetchUserDetails(): Single<User> = Single.zip(
        fetchUserData(),
        fetchVehicles(),
        BiFunction<User, List<Vehicle>, User> { user: User, vehicles: List<Vehicle> ->
            user.copy(vehicles = vehicles)
        })
}
