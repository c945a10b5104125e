package de.elnovel.parken.handyparken.main.push.data

import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.AsyncSubject

class FirebaseGateway {

  fun instanceIdToken(): Observable<String> {
    // The listeners run later on the main thread; an AsyncSubject keeps the token for a subscriber
    // that comes after them.
    val subject = AsyncSubject.create<String>()
    FirebaseInstanceId.getInstance()
      .instanceId
      .addOnSuccessListener {
        subject.onNext(it.token)
        subject.onComplete()
      }
      .addOnFailureListener {
        subject.onError(it)
      }

    // share() lets several subscribers use one token request.
    return subject.share()
  }
}
